/*
 * Signs a challenge with the wallet held in an account string. It checks the id, password and
 * challenge with API helpers, converts the id to standard Base64 and encodes that text to bytes.
 * It then parses the bytes into a Container and returns what API.signWithWalletOf produces from
 * it.
 */
package unnamed;

import com.quateren.aid.lib.AIDException;
import com.quateren.aid.lib.API;
import com.quateren.aid.lib.Err;
import com.quateren.aid.lib.AccountUrlCodec;
import com.quateren.aid.lib.block.Container;

public final class AidWalletTask extends ApiTask
{
	public AidWalletTask(
			API api,
	         String aidId,
	         char[] password,
	         String challenge)
	{
		this.api = api;
		this.aidId = aidId;
		this.password = password;
		this.challenge = challenge;
	}

	@Override
	public final Object execute()
		throws AIDException
	{
		// Each failed check throws its own error code before any conversion or parsing is tried.
		if (!API.isPresent(aidId))
			throw Err.newError(Err.E_BAD_B64AID);

		if (!API.hasPassword(password))
			throw Err.newError(Err.E_BAD_PIN);

		if (!API.isPresent(challenge))
			throw Err.newError(Err.E_BAD_B64CHALL);

		String base64Aid = API.toStandardBase64(aidId);

		byte[] envelope = API.getTextCodec().encode(base64Aid);

		API.log("Get wallet from aid ...");
		Container container = AccountUrlCodec.parseEnvelope(envelope);
		return API.signWithWalletOf(api, challenge, container, password);

	}

	private API api;
	private String aidId;
	private char[] password;
	private String challenge;
}
