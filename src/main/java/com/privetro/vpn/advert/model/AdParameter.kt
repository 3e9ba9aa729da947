package com.privetro.vpn.advert.model

/**
 * 广告配置信息
 *
 * @property group 广告分组
 * @property type 广告类型
 * @property code 广告 Code
 * @property errorCounter 当前广告加载失败的次数
 * @property loadCounter 当前广告的加载次数
 * @property switch 广告开关
 */
data class AdParameter(
    val group: String,
    val type: Int,
    val code: String,
    var errorCounter: Int = 0,
    var loadCounter: Int = 0,
    var switch: Boolean = true
)
