// Stand-in for Vault's API (net.milkbowl.vault.economy.EconomyResponse); compile only, written from its callers.
package net.milkbowl.vault.economy;

public class EconomyResponse {
    public ResponseType type;

    public boolean transactionSuccess() {
        return type == ResponseType.SUCCESS;
    }

    public enum ResponseType {
        SUCCESS
    }
}
