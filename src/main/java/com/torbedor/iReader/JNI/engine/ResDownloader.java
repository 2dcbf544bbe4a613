/*
 * Empty marker interface for resource downloaders; it declares no methods.
 */
package com.torbedor.iReader.JNI.engine;

public interface ResDownloader {
}
