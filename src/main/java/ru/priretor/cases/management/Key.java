package ru.priretor.cases.management;

/**
 * A player's keys for one case: the case's name and how many are left.
 */
public class Key {

    private String key;
    private int amount;

    public Key(String key, int amount) {
        this.key = key;
        this.amount = amount;
    }

    public String getKey() {
        return key;
    }

    public int getAmount() {
        return amount;
    }

    /**
     * The case name has no setter, so only the count changes after construction.
     */
    public void setAmount(int amount) {
        this.amount = amount;
    }
}
