/*
 * Fixed host rules; isLoginHost compares exactly, so a subdomain or other letter case of the login
 * host fails it.
 */
package app.di

object WhitelistProvider {
    // The site's own hosts, kept inside the WebView until the whitelist is fetched.
    fun defaultHosts(): List<String> = listOf("newspaper.example", "news.example")

    // The login host, whose return_to parameter is kept.
    fun isLoginHost(host: String): Boolean = host == "login.newspaper.example"
}
