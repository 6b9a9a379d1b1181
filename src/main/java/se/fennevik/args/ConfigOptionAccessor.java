package se.fennevik.args;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Reads and writes one property of a config object through its reflected getter and setter.
 */
public class ConfigOptionAccessor {

	private final Class<?> clazz;
	private final Method getter;
	private final Method setter;

	ConfigOptionAccessor(Class<?> clazz, Method getter, Method setter) {
		this.clazz = clazz;
		this.getter = getter;
		this.setter = setter;
	}

	/**
	 * Returns whether the option is applicable to a specific
	 * configuration class.
	 * @param configClass the configuration class to test
	 * @return whether the configuration class is compatible
	 * with this option
	 */
	public boolean isApplicable(Class<?> configClass) {
		// Exact class match, so an instance of a subclass is not applicable.
		return clazz.equals(configClass);
	}

	public void setValue(Object configObject, Object value) {
		try {
			setter.invoke(configObject, value);
		} catch (IllegalAccessException | IllegalArgumentException ex) {
			throw new RuntimeException(ex);
		} catch (InvocationTargetException ex) {
			// An exception thrown by the setter itself is unwrapped. Runtime exceptions propagate
			// unchanged and checked ones are wrapped.
			Throwable te = ex.getTargetException();
			if (te instanceof RuntimeException)
				throw (RuntimeException) te;
			throw new RuntimeException(te);
		}
	}

	public Object getValue(Object configObject) {
		try {
			return getter.invoke(configObject);
		} catch (IllegalAccessException | IllegalArgumentException ex) {
			throw new RuntimeException(ex);
		} catch (InvocationTargetException ex) {
			Throwable te = ex.getTargetException();
			if (te instanceof RuntimeException)
				throw (RuntimeException) te;
			throw new RuntimeException(te);
		}
	}
}
