package com.norvelor.norvelor_app.statics

class EndPointClass {
   /**
    * Every endpoint below is built by appending a path to this base, so it must keep its trailing
    * slash.
    */
   val BASE_URL= shop("https://www.shop.example/index.php/rest/V1/")

    /**
     * This URL already carries a query string, so further criteria must be joined with "&".
     */
    var GET_PRODUCT: String =
        BASE_URL+"products?searchCriteria[sortOrders][0][field]=updated_at"
    var GET_PRODUCTByCategory: String =
        BASE_URL+"products?"
    var GET_PRODUCT_IMAGE:String=BASE_URL+"products/"
    /**
     * This media root has no trailing slash, unlike the category path below, so product file paths
     * must supply the leading slash themselves.
     */
    var MEDIA_PATH:String=shop("https://shop.example/pub/media/catalog/product")
    var CUSTOMER_LOGIN:String=BASE_URL+"integration/customer/token/"
    var GET_CATEGORY:String=BASE_URL+"categories"
    var MEDIA_PATH_CATEGORY:String=shop("https://shop.example/pub/media/catalog/category/")
    var GET_PRODUCT_DETAILS:String=BASE_URL+"products/"
    var CUSTOMER_REGISRATION:String=BASE_URL+"customers/"
    var GUEST_QUOTES:String=BASE_URL+"guest-carts/"
    var GUEST_COUPONE:String=BASE_URL+"guest-carts/"
    var KNET_PAYMENT:String=shop("https://www.shop.example/knet/pay?amount=")
    var APPLINK:String="https://play.google.com/store/apps/details?id=com.norvelor.norvelor_app"

    /**
     * When the JVM property shop.url is set (e.g. http://127.0.0.1:8080), a shop address keeps its
     * path and takes its scheme and host from it; unset, the address stays as given.
     */
    private fun shop(url: String) =
        System.getProperty("shop.url")?.let { url.replaceFirst(Regex("^https://(www\\.)?shop\\.example"), it.trimEnd('/')) } ?: url
}
