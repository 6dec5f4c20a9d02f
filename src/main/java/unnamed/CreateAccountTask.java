/*
 * Validates a provisioning URL and an account id, then builds, locks and stores a new account. The
 * URL's host becomes the account's namespace and, passed through DomainNormalizer, its domain. The
 * id is converted by API.toStandardBase64 before the Account is built. Every validation failure is
 * raised as an Err error before the Account exists, so nothing is saved.
 */
package unnamed;

import com.quateren.aid.lib.AIDException;
import com.quateren.aid.lib.API;
import com.quateren.aid.lib.Account;
import com.quateren.aid.lib.Err;
import com.quateren.domain.suffix.DomainNormalizer;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Date;

public final class CreateAccountTask extends ApiTask {
  private API api;
  private String provisioningUrl;
  private String aid;

  public CreateAccountTask(API api, String provisioningUrl, String aid) {
    this.api            = api;
    this.provisioningUrl = provisioningUrl;
    this.aid            = aid;
  }

  @Override
  public final Object execute() throws AIDException {
    API.log("Validate provisioning url ...");
    if (!API.isPresent(provisioningUrl)) {
      throw Err.newError(Err.E_BAD_NS);
    }

    API.log("Validate aid ...");
    if (!API.isPresent(aid)) {
      throw Err.newError(Err.E_BAD_B64AID);
    }

    URI uri;
    try {
      uri = new URI(provisioningUrl);

    } catch (URISyntaxException e) {
      API.log("URI parse exception ...");
      throw Err.newError(Err.E_BAD_NS);
    }

    // A URI without a host, which URI.getHost gives as null, is refused as one that fails to parse.
    String ns   = uri.getHost();
    if (ns == null) {
      throw Err.newError(Err.E_BAD_NS);
    }
    String org  = DomainNormalizer.normalize(ns);
    String accId = API.toStandardBase64(aid);

    API.log("host :" + ns);
    API.log("tld :" + org);
    API.log("Got new aid in b64 format. length:" + accId.length());

    Account account = new Account(accId);

    API.log("Device lock account ...");
    // The account's wallet is locked before the remaining fields are filled in and the account is
    // saved.
    API.getDeviceLockHolderOf(api).lock(account.wallet);
    account.ns = ns;

    account.addDomain(org);

    account.provisioningURL = provisioningUrl;

    // Falls back to the account id when the Account constructor left no name.
    if (account.name == null) {
      account.name = account.accountId;
    }

    // Creation time is the current epoch milliseconds. The usage counters start at zero, and
    // SignChallengeTask advances them on each signing.
    account.creationTime = (new Date()).getTime();
    account.lastUsed     = 0;
    account.uses         = 0;

    api.saveAccount(account);
    return account;
  }
}
