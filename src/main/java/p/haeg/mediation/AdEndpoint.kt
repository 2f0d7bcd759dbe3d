package p.haeg.mediation

/** The HTTP method of a backend request. */
enum class AdEndpoint {
    /**
     * Only these two methods are used for backend requests.
     */
    GET,
    POST
}
