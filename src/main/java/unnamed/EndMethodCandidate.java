/*
 * Holds one candidate call-ending method found on a phone service: the stub to call it on, its
 * name, its parameter types and the ServiceDescriptor it came from.
 * PhoneServiceScanner.collectEndMethods fills it in and tryEndCall reads it, rebuilding the stub
 * from serviceInfo when target is null.
 */
package unnamed;

public final class EndMethodCandidate {
	private Object target;

	private String methodName;

	private Class[] paramTypes;

	private ServiceDescriptor serviceInfo;

	public final ServiceDescriptor getServiceInfo() {
		return this.serviceInfo;
	}

	public final void setServiceInfo(ServiceDescriptor serviceInfo) {
		this.serviceInfo = serviceInfo;
	}

	public final Object getTarget() {
		return this.target;
	}

	public final String getMethodName() {
		return this.methodName;
	}

	public final Class[] getParamTypes() {
		return this.paramTypes;
	}

	public final void setTarget(Object target) {
		this.target = target;
	}

	public final void setMethodName(String methodName) {
		this.methodName = methodName;
	}

	public final void setParamTypes(Class[] paramTypes) {
		this.paramTypes = paramTypes;
	}
}
