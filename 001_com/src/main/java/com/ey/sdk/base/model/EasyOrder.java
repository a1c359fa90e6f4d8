package com.ey.sdk.base.model;

/**
 * One purchase: the store's product id, the game's own order id, and whether it was paid.
 */
public class EasyOrder {

    private String productID;
    private String cpOrderID;
    private boolean state;

    public EasyOrder(String productID, String cpOrderID) {
        this.productID = productID;
        this.cpOrderID = cpOrderID;
    }

    public String getProductID() {
        return productID;
    }

    public String getCpOrderID() {
        return cpOrderID;
    }

    public boolean getState() {
        return state;
    }

    public void setState(boolean state) {
        this.state = state;
    }

    @Override
    public String toString() {
        return "EasyOrder{productID=" + productID + ", cpOrderID=" + cpOrderID + ", state=" + state + "}";
    }
}
