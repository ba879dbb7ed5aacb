package com.jalvafen.framework.crypt;

import java.io.ByteArrayOutputStream;

/**
 * Collects byte arrays one after another into one.
 */
class ByteGroup
{
	private final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

	public ByteGroup addBytes(byte[] more)
	{
		bytes.write(more, 0, more.length);
		return this;
	}

	public byte[] toBytes()
	{
		return bytes.toByteArray();
	}

	public int size()
	{
		return bytes.size();
	}
}
