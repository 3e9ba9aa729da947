package app.adapter.node

import com.chad.library.adapter.base.BaseNodeAdapter
import app.adapter.entity.node.BaseNode

abstract class BaseNodeProvider : BaseProvider<BaseNode>() {

    // null when the provider is not attached to a BaseNodeAdapter
    override val adapter: BaseNodeAdapter?
        get() = super.adapter as? BaseNodeAdapter
}
