// Stand-in for IronSource's IronSourceError: an error code and message.
package com.ironsource.mediationsdk.logger

class IronSourceError(val errorCode: Int, val errorMessage: String?)
