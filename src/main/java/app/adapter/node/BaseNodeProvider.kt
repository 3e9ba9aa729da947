package app.adapter.node

abstract class BaseNodeProvider : com.chad.library.adapter.base.provider.BaseNodeProvider()
