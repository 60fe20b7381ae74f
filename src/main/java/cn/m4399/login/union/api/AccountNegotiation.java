package cn.m4399.login.union.api;

import java.util.List;

/**
 * Asked to choose when the phone number belongs to several accounts; the chosen candidate's
 * {@link AccountCandidate#onSelected()} goes on with the login.
 */
public interface AccountNegotiation {
    void onMultiAccount(String desensitizedPhone, List<AccountCandidate> candidates);
}
