/*
 * Signs a challenge with an account's wallet and records the use. It checks the id, challenge and
 * PIN, loads the account, unlocks its wallet and signs. It then fetches the account again, sets
 * lastUsed to the current time, adds one to uses and saves it. Any failed check throws before the
 * store or wallet is used.
 */
package unnamed;

import com.quateren.aid.lib.AIDException;
import com.quateren.aid.lib.API;
import com.quateren.aid.lib.Account;
import com.quateren.aid.lib.Err;
import com.quateren.aid.lib.block.Container;

public final class SignChallengeTask extends ApiTask
{

	public SignChallengeTask(API api, String accId, String challenge, char[] pin)
	{
		this.api = api;
		this.accId = accId;
		this.challenge = challenge;
		this.pin = pin;
	}

	@Override
	public final Object execute() throws AIDException
	{
		// Only a null id is rejected here. The challenge goes through API.isPresent and the PIN
		// through API.hasPassword.
		if(accId == null)
			throw Err.newError(Err.E_BAD_ID);
		if(!API.isPresent(challenge))
			throw Err.newError(Err.E_BAD_B64CHALL);
		if(!API.hasPassword(pin))
			throw Err.newError(Err.E_BAD_PIN);

		API.log("Get account for signing challeneg ...");
		Account acc = api.getAccount(accId);
		if(acc == null)
			throw Err.newError(Err.E_BAD_ACCOUNT);

		API.log("Fetch wallet corresponding to account ...");
		Container wallet = acc.wallet;
		API.getDeviceLockHolderOf(api).unlock(wallet);

		API.log("Signing challenge ...");
		String sig = API.signWithWalletOf(api, challenge, wallet, pin);

		// The copy fetched after signing is the one updated and saved, not the copy used to find
		// the wallet.
		acc = api.getAccount(accId);

		API.log("Increase usage count ...");
		acc.lastUsed = System.currentTimeMillis();
		acc.uses++;

		API.log("Save acc ...");
		API.getStoreHolderOf(api).save(acc);

		return sig;
	}

	private API api;
	private char pin[];
	private String accId;
	private String challenge;
}
