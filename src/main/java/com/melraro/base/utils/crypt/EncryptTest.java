/*
 * Static pass-through that returns CryptFactory.encrypt's CryptEntity for data, with nothing
 * added.
 */
package com.melraro.base.utils.crypt;

import com.jalvafen.framework.crypt.CryptEntity;
import com.jalvafen.framework.crypt.CryptFactory;

public class EncryptTest {
	
	public static CryptEntity testRemark(String data){
		
		return CryptFactory.encrypt(data);
	}

}
