/*
 * Order bean whose public field names are themselves the request keys, so renaming a field changes
 * what the server receives. The mixed naming, snake_case such as user_id beside camelCase such as
 * productId, must therefore stay as it is. Every field is a String set through a plain setter, and
 * any field left unset stays null. Only amount has a getter.
 */
package ks.sdk.common.api_new.request;

/**
 * 下单请求参数；ApiManager.bean2Map 按字段名发送公共字段
 */
public class OrderParams {
    public String ext;
    public String user_id;
    public String server_id;
    public String server_name;
    public String role_id;
    public String role_name;
    public String role_level;
    /**
     * Amount is kept as text, and nothing here checks its format, so the caller decides it.
     */
    public String amount;
    public String notify_url;
    public String callback_info;
    public String productId;
    public String productName;
    public String productDesc;
    public String cp_product_id;
    /**
     * Age is sent as a string like every other field.
     */
    public String age;

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public void setServer_id(String server_id) {
        this.server_id = server_id;
    }

    public void setServer_name(String server_name) {
        this.server_name = server_name;
    }

    public void setRole_id(String role_id) {
        this.role_id = role_id;
    }

    public void setRole_name(String role_name) {
        this.role_name = role_name;
    }

    public void setRole_level(String role_level) {
        this.role_level = role_level;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setNotify_url(String notify_url) {
        this.notify_url = notify_url;
    }

    public void setCallback_info(String callback_info) {
        this.callback_info = callback_info;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setCp_product_id(String cp_product_id) {
        this.cp_product_id = cp_product_id;
    }

    public void setAge(String age) {
        this.age = age;
    }

    /**
     * The one getter, so code holding the bean can read the amount back after building the order.
     */
    public String getAmount() {
        return amount;
    }
}
