package com.privetro.vpn.advert.model

/**
 * Lunar 定制广告模型类
 *
 * @property ad 广告的载体
 * @property isDestroy 是否已销毁
 * @property showCounter 已经曝光的次数
 * @property isMulti 是否多线代理的广告，默认为 true，销毁时置为 false
 */
abstract class LunarCustomAd<T>(val ad: T) {

    var isDestroy = false

    var showCounter = 0

    var isMulti = true

    abstract fun destroyAd()
}
