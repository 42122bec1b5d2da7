package com.bridabex.subtemp.services

/**
 * Base of the callback-style service clients, and the shape of their callbacks.
 */
open class RestServiceClient {

    /**
     * Receives a reply (data) or its error; one of the two is null.
     */
    abstract class CompletionHandler {
        abstract fun callback(data: Any?, error: Any?)
    }

    /**
     * Receives as many values as the operation reports, in an order each operation documents.
     */
    abstract class CompletionHandlerDynamicParams {
        abstract fun callback(vararg params: Any?)
    }
}
