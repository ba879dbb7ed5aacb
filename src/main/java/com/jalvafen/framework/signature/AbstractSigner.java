/*
 * Null or empty arguments sign to null. Otherwise the arguments are joined in the given order,
 * without sorting, and the subclass signs that string.
 */
package com.jalvafen.framework.signature;

public abstract class AbstractSigner implements Signer
{
	@Override
	public String sign(String... args) throws SignatureException
	{
		if(args == null || args.length == 0)
		{
			return null;
		}
		String args_str = sortAndToString(args);
		String s = doSign(args_str);
		return s;
	}

	private String sortAndToString(String[] args)
	{
		StringBuilder tostr = new StringBuilder();
		for(String arg : args)
			tostr.append(arg);
		return tostr.toString();
	}

	protected abstract String doSign(String argsStr) throws SignatureException;
	


}
