/*
 * Declares a class with an empty body and only the default constructor.
 */
package media.upload.model;

public class UploadModelD {
}
