/*
 * Checks a store signature over purchase data with a Base64, X.509-encoded RSA public key; any
 * empty input, or any exception while decoding or verifying, gives false, so callers only ever see
 * a boolean.
 */
package pl.renrevio.af.billing;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

import android.text.TextUtils;
import android.util.Base64;

import pl.renrevio.af.log.Logger;

/**
 * Checks that purchase data was signed by the store with the key the application is given.
 */
public class Security
{
	private static final String KEY_FACTORY_ALGORITHM = "RSA";
	private static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

	public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature)
	{
		if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature))
		{
			Logger.error("Purchase verification failed: missing data.");
			return false;
		}
		try
		{
			byte[] key = Base64.decode(base64PublicKey, Base64.DEFAULT);
			PublicKey publicKey = KeyFactory.getInstance(KEY_FACTORY_ALGORITHM).generatePublic(new X509EncodedKeySpec(key));
			Signature sig = Signature.getInstance(SIGNATURE_ALGORITHM);
			sig.initVerify(publicKey);
			// getBytes() uses the default charset, UTF-8 on Android, so the data must match the
			// signed bytes in that encoding.
			sig.update(signedData.getBytes());
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		}
		catch (Exception e)
		{
			Logger.error("Purchase verification failed: " + e);
			return false;
		}
	}
}
