package com.torrovo.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;

/**
 * Class that provides control over the classloader used for deserialization.
 */
public final class ObjectInputStreamWithClassLoader extends ObjectInputStream {

	private ClassLoader classLoader;

	/**
	 * Blocks creation without a stream and class loader.
	 */
	private ObjectInputStreamWithClassLoader() throws IOException {

		throw new IllegalStateException();
	}

	public ObjectInputStreamWithClassLoader(FileInputStream fileInputStream,
			ClassLoader classLoader) throws IOException {
		super(fileInputStream);

		if (classLoader == null)
			throw new IllegalArgumentException("classLoader==null");

		this.classLoader = classLoader;
	}

	/**
	 * Classes are resolved through the given loader without being initialized. A class that loader
	 * cannot see fails even if the default loader could load it.
	 */
	public Class resolveClass(ObjectStreamClass desc)
			throws ClassNotFoundException {

		/* resolve the class through the given class loader */
		return Class.forName(desc.getName(), false, classLoader);
	}
}
