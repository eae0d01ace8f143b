package com.norvelor.norvelor_app.model

// [START post_class]
class VideosModel(
    var productName: String? = null,
    var thumb: String? = null,
    var vedioUrl: String? = null,
    var price: String? = null
)
// [END post_class]
