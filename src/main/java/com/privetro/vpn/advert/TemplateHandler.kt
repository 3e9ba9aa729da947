/*
 * Keeps a pool of ad parameters, a list of loaded ads and counters for in-flight loads and
 * failures, with the counter updates synchronized. Subclasses supply loading and availability
 * checks, and nextAdParameter picks which parameter to use next.
 */
package com.privetro.vpn.advert

import com.privetro.vpn.advert.model.AdParameter

abstract class TemplateHandler<T> {

    private val parameters = mutableListOf<AdParameter>()
    val ads = mutableListOf<T>()
    private var adIndex = 0
    var loadFail = 0
    var loadingCounter = 0

    open fun initAd(){}
    abstract fun loadAd(callback: (Boolean) -> Unit = {})
    abstract fun hasAd(): Boolean

    fun addAdParameter(adParameter: AdParameter) {
        parameters.add(adParameter)
    }

    /**
     * The counters are public vars, so only changes made through these methods are locked.
     */
    @Synchronized
    fun increaseLoadingCount() {
        loadingCounter++
    }
    @Synchronized
    fun decreaseLoadingCount() {
        loadingCounter--
    }
    @Synchronized
    fun increaseLoadFail() {
        loadFail++
    }
    @Synchronized
    fun resetLoadFail() {
        loadFail = 0
    }
    fun shuffle() {
        parameters.shuffle()
    }
    /**
     * Drops parameters whose error or load count has reached its limit, then returns the sole
     * survivor, rotates through several, or returns null if none remain.
     */
    fun nextAdParameter(): AdParameter? {
        val iterator = parameters.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.errorCounter >= LunarAdConfig.MAX_LOAD_ERROR) {
                iterator.remove()
                continue
            }
            if (item.loadCounter >= LunarAdConfig.MAX_LOAD_COUNT) {
                iterator.remove()
            }
        }
        return if (parameters.size == 1) {
            parameters[0]
        } else if (parameters.size > 1) {
            // adIndex keeps growing across calls, so with 3 parameters and adIndex 4 this returns
            // index 1.
            parameters[adIndex++ % parameters.size]
        } else {
            null
        }
    }


}
