package app.loader;

/**
 * Subclass of BaseRequest2 that always reports itself as retryable.
 */
public abstract class ConfigurableRequest extends BaseRequest2 {
	@Override
	protected boolean isRetryable() {
		return true;
	}
}
