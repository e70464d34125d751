package unnamed;

/**
 * One line of "service list": "N\tname: [interface]". The name is null when the line has not that
 * form (such as the heading); the interface is empty for a service that names none.
 */
public final class ServiceDescriptor {
	private String name;

	private String interfaceName;

	public ServiceDescriptor(String line) {
		int tab = line.indexOf('\t');
		int colon = line.indexOf(": [", tab);
		if (tab > 0 && colon > tab && line.endsWith("]")) {
			this.name = line.substring(tab + 1, colon);
			this.interfaceName = line.substring(colon + 3, line.length() - 1);
		}
	}

	public final String getName() {
		return this.name;
	}

	public final String getInterfaceName() {
		return this.interfaceName;
	}
}
