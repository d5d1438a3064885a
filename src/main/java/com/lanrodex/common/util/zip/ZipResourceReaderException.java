package com.lanrodex.common.util.zip;

/**
 * Represents any error that occured within the
 * {@link ZipResourceReader} class.
 *
 */
public class ZipResourceReaderException extends Exception {
    
    /**
     * Serial Version UID. 
     */
    private static final long serialVersionUID = 996678360693931005L;

  /**
   * Initializes the {@link ZipResourceReaderException} class with the
   * specified message.
   * 
   * @param msg
   *          The message to associate with the exception.
   */
  public ZipResourceReaderException(final String msg) {
    // Used where no underlying exception exists, so getCause() returns null.
    super(msg);
  }

  /**
   * Initializes the {@link ZipResourceReaderException} class with the
   * specified throwable.
   * 
   * @param reason
   *          The throwable to associate with the exception.
   */
  public ZipResourceReaderException(final Throwable reason) {
    // The cause is kept, and the message becomes the cause's toString().
    super(reason);
  }

}
