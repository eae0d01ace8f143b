/*
 * Holds one slider image URL; reading it before assignment throws.
 */
package com.norvelor.norvelor_app.helper

class SliderUtils {


    lateinit var sliderImageUrl: String
}
