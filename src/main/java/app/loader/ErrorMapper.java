/*
 * Turns an exception into a message string; implementations may throw IOException.
 */
package app.loader;

import java.io.IOException;

public interface ErrorMapper {
	String mapError(Exception e) throws IOException;
}
