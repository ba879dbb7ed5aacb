/*
 * Thin callers of CryptFactory.decrypt, which takes a data, salt and verification string. The
 * static overload returns the result for caller values. The three instance methods each decrypt
 * one fixed embedded triple and print the result to standard output, returning nothing.
 */
package com.melraro.base.utils.crypt;

import com.jalvafen.framework.crypt.CryptFactory;

public class DecryptTest {
	
	/**
	 * Overloads the no-argument testDecrypt; Java picks between them by argument count.
	 */
	public static String testDecrypt(String data, String salt, String verification){
		return CryptFactory.decrypt(data, salt, verification);
	}
	
	public void testDecrypt(){
		String data = "53K8sOQo0NwwVvmh12F19aW+JSfUwnzKMN1JuRUTzlsvRwPCRUzpqzG2SWVhfgDxXVMxZGqB8N0x6peKSdkeB7Ct3IKNzJZXwbZjLaLZBJmXse1CFH2TQjZ6tSXXaJaA8bHHxrjlG5tvV0MLK0SC+g==";
		String salt = "m4nzw1wt78vfqe1h";
		String verification = "3uxwmkc8o9lyddm9";
		
		String ret = CryptFactory.decrypt(data, salt, verification);
		
		
		System.out.println(ret);
	}
	
	public void testRemark(){
		String data = "DgOAP5iQuqKyA+u3299BbCOUXC+8Vhlx3qwSJ29GrUqhldqSdyOXJdJqfcUzcW6+zigEeTpTguNvJZNAnQSa/A==";
		String salt = "17m34fmyenim2kez";
		String verification = "5zypaooyjp7o83sv";
		
		String ret = CryptFactory.decrypt(data, salt, verification);
		
		System.out.println(ret);
	}
	
		public void testGetRemark(){
		String data = "OqxowMD+y1mnpRngxyOfedujgLhLdR5rQ9wbHvtHcjPHriN8b37lv/K5O41pFwl3Qq+3i8NS7Z2GO4KaESWq8Q==";
		String salt = "d5yj7kfulj9srpb1";
		String verification = "nffjmcfif9ttg95l";
		
		String ret = CryptFactory.decrypt(data, salt, verification);
		
		System.out.println(ret);
	}


}
