/*
 * Finds call-ending methods on the device's phone-related system services by reflection and tries
 * them one by one. The constructor runs the shell command "service list" and keeps services whose
 * name starts with phone. For each of these it obtains the AIDL Stub proxy and records every
 * public method whose name starts with end as an EndMethodCandidate. tryEndCall later invokes
 * those candidates until one returns true, and getInstance creates the shared instance on first
 * use.
 */
package unnamed;

import android.os.IBinder;
import android.os.ServiceManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.ArrayList;

public final class PhoneServiceScanner {
	public static PhoneServiceScanner instance = null;
	
    public static PhoneServiceScanner getInstance() {
        if (instance == null) {
            instance = new PhoneServiceScanner();
        }
        return instance;
    }
    
	private final ArrayList serviceNames = new ArrayList();
	
	private final ArrayList endMethods;
	    
	/**
	 * Collects the command's stdout lines; stderr is not read, and on an IOException the lines
	 * read so far are returned. The process is destroyed in the finally block either way.
	 */
	private static ArrayList runCommand(String command) {
		ArrayList< String> ret = new ArrayList<String>();
		Process process = null;
		BufferedReader bufferedReader = null;
		try {
			process = Runtime.getRuntime().exec(command);
			InputStream inputStream = process.getInputStream();
			bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
			String line = null;
			while ((line = bufferedReader.readLine()) != null) {
				ret.add(line);
			}
			if (inputStream != null) {
				bufferedReader.close();
				inputStream.close();
			}
		} catch (IOException ioException) {
			ioException.printStackTrace();
		} finally {
			if (bufferedReader != null) {
				try {
					bufferedReader.close();
				} catch (IOException ignored) {
				}
			}
			if (process != null) {
				process.destroy();
			}
		}
		return ret;
	}
	
	public PhoneServiceScanner() {
		this.endMethods = new ArrayList();
		ArrayList lines = runCommand("service list");
		ArrayList services = new ArrayList();
		for (int i = 0; i < lines.size(); i++) {
			// Each output line is parsed by ServiceDescriptor, and lines that yield no name are
			// skipped by the null check.
			ServiceDescriptor serviceDescriptor = new ServiceDescriptor((String) lines.get(i));
			if (serviceDescriptor.getName() != null && serviceDescriptor.getName().startsWith("phone")) {
				services.add(serviceDescriptor);
			}
		}
		for (int i2 = 0; i2 < services.size(); i2++) {
			this.endMethods.addAll(collectEndMethods((ServiceDescriptor) services.get(i2)));
		}
	}
	
	// Reports whether an end method succeeded.
	public final boolean tryEndCall() {
		for (int i = 0; i < this.endMethods.size(); i++) {
			EndMethodCandidate candidate = (EndMethodCandidate) this.endMethods.get(i);
			boolean result;
			// Only two shapes are tried: no parameters, and a single primitive int (whose class
			// name is "int"). Any other signature counts as a failure.
			if (candidate.getParamTypes() != null && candidate.getParamTypes().length == 0) {
				Object target = candidate.getTarget();
				if (target == null) {
					target = getServiceStub(candidate.getServiceInfo());
				}
				result = Boolean.TRUE.equals(invokeMethod(target, candidate.getMethodName(), null, (Object[]) null));
			} else if (candidate.getParamTypes() != null && candidate.getParamTypes().length == 1 && candidate.getParamTypes()[0].getName().equals("int")) {
				Object target = candidate.getTarget();
				if (target == null) {
					target = getServiceStub(candidate.getServiceInfo());
				}
				result = false;
				// The int form is called with 0 through 9 in turn, stopping at the first true
				// result.
				for (int j = 0; j < 10; j++) {
					result = Boolean.TRUE.equals(invokeMethod(target, candidate.getMethodName(), candidate.getParamTypes(), Integer.valueOf(j)));
					if (result) {
						break;
					}
				}
			} else {
				result = false;
			}
			// The first candidate returning Boolean.TRUE wins; an exception inside invokeMethod
			// yields false, so the loop simply moves on.
			if (result) return true;
		}
		return false;
	}
	
	/**
	 * A null descriptor, or a service whose stub cannot be built, gives an empty list. getMethods
	 * includes public inherited methods, so any public name starting with end is picked up.
	 */
	private static ArrayList collectEndMethods(ServiceDescriptor serviceDescriptor) {
		ArrayList candidates = new ArrayList();
		if (serviceDescriptor != null) {
			Object stub = getServiceStub(serviceDescriptor);
			if (stub == null) {
				return candidates;
			}
			Class<?> cls = stub.getClass();
			candidates = new ArrayList();
			Method[] methods = cls.getMethods();
			for (int i = 0; i < methods.length; i++) {
				if (methods[i].getName().startsWith("end")) {
					EndMethodCandidate endMethodCandidate = new EndMethodCandidate();
					endMethodCandidate.setServiceInfo(serviceDescriptor);
					endMethodCandidate.setTarget(stub);
					endMethodCandidate.setMethodName(methods[i].getName());
					endMethodCandidate.setParamTypes(methods[i].getParameterTypes());
					candidates.add(endMethodCandidate);
				}
			}
		}
		return candidates;
	}
	
	private static Object getServiceStub(ServiceDescriptor serviceDescriptor) {
		try {
			// AIDL generates the stub as the nested class Interface$Stub, so ITelephony becomes
			// ITelephony$Stub. Its static asInterface wraps the binder looked up by service name,
			// and any failure, such as an unknown class, returns null.
			Class<?> cls = Class.forName(new StringBuilder(String.valueOf(serviceDescriptor.getInterfaceName())).append("$Stub").toString());
			IBinder service = ServiceManager.checkService(serviceDescriptor.getName());
			return cls.getMethod("asInterface", new Class[]{IBinder.class}).invoke(null, service);
		} catch (Exception e) {
			return null;
		}
	}
	
	private static Object invokeMethod(Object target, String methodName, Class[] paramTypes, Object... args) {
		try {
			// Looks the method up on the target's own runtime class only, makes it accessible and
			// invokes it. Any exception is printed and reported as Boolean false, so callers
			// cannot tell a thrown error from a false result.
			Method declaredMethod = target.getClass().getDeclaredMethod(methodName, paramTypes);
			declaredMethod.setAccessible(true);
			return declaredMethod.invoke(target, args);
		} catch (Exception e) {
			e.printStackTrace();
			return Boolean.valueOf(false);
		}
	}
}
