/*
 * Mutable holder for a video entry's price, name, thumbnail and URL as nullable strings.
 */
package com.norvelor.norvelor_app.model.firebasemodel

class VideoModel {
    var price:String? =""
    var productName:String? =""
    var thumb:String? =""
    var vedioUrl:String? =""

    /**
     * Leaves every field as an empty string.
     */
    constructor()
    constructor(price: String?, productName: String?, thumb: String?, vedioUrl: String?){
        this.price=price
        this.productName=productName
        this.thumb=thumb
        this.vedioUrl=vedioUrl
    }
}
