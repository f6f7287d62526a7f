package cn.rentevio.finder;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric with the server stand-in loaded once for the JVM, so test classes in every sandbox
 * (each graphics mode has its own) share the one running server.
 */
public class AppTestRunner extends RobolectricTestRunner {

	public AppTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// Classes under cn.rentevio.finder.server load from the JVM's own class loader, not each
		// sandbox's, so their static state and the running server are shared.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("cn.rentevio.finder.server").build();
	}
}
