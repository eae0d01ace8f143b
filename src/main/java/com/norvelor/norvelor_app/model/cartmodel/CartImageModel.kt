/*
 * Mutable image record whose lateinit strings and list throw if read before assignment.
 */
package com.norvelor.norvelor_app.model.cartmodel

class CartImageModel {
    var id:Int=0
    lateinit var label:String
    lateinit var mediaType:String
    var disabled:Boolean=false
    lateinit var types:List<String>
    lateinit var file:String
    var position:Int=0
}
