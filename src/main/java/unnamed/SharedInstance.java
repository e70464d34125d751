/*
 * Lazily builds one instance on the first getInstance() call and returns it thereafter.
 */
package unnamed;

public final class SharedInstance {
	private static SharedInstance instance;
	
	public static SharedInstance getInstance() {
		if(instance != null) {
			return instance;
		}
		
		instance = new SharedInstance();
		return instance;
	}
	
	private SharedInstance() {
		
	}
}
