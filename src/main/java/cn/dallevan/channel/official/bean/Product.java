package cn.dallevan.channel.official.bean;

/**
 * The DS order the channel pays: amount in cents.
 */
public class Product {
    private String orderID;
    private float amount;
    private String productID;
    private String productName;
    private String productDescribe;
    private String callbackURL;

    public String getOrderID() {
        return orderID;
    }

    public Product setOrderID(String orderID) {
        this.orderID = orderID;
        return this;
    }

    public float getAmount() {
        return amount;
    }

    public Product setAmount(float amount) {
        this.amount = amount;
        return this;
    }

    public Product setProductID(String productID) {
        this.productID = productID;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public Product setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public Product setProductDescribe(String productDescribe) {
        this.productDescribe = productDescribe;
        return this;
    }

    public Product setCallbackURL(String callbackURL) {
        this.callbackURL = callbackURL;
        return this;
    }

    @Override
    public String toString() {
        return "Product{orderID=" + orderID + ", amount=" + amount + ", productID=" + productID + ", productName="
                + productName + ", productDescribe=" + productDescribe + ", callbackURL=" + callbackURL + "}";
    }
}
