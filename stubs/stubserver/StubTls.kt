// Stands in for the app's servers: the stand-in's TLS. Its certificate and key are PEM files of the
// seed (cert.pem for 127.0.0.1, key.pem); a JVM that runs the app against it trusts that certificate
// the way a device would trust an installed CA.
package stubserver

import java.io.File
import java.io.FileOutputStream
import java.security.KeyFactory
import java.security.KeyStore
import java.security.cert.CertificateFactory
import java.security.cert.X509Certificate
import java.security.spec.PKCS8EncodedKeySpec
import java.util.Base64
import javax.net.ssl.KeyManagerFactory
import javax.net.ssl.SSLContext

class StubTls(private val seedDir: File) {

    private val password = "stubserver".toCharArray()

    val certificate: X509Certificate by lazy {
        File(seedDir, "cert.pem").inputStream().use {
            CertificateFactory.getInstance("X.509").generateCertificate(it) as X509Certificate
        }
    }

    private fun privateKey() = KeyFactory.getInstance("RSA").generatePrivate(PKCS8EncodedKeySpec(pem("key.pem")))

    private fun pem(name: String): ByteArray {
        val text = File(seedDir, name).readText()
            .lines().filter { !it.startsWith("-----") }.joinToString("")
        return Base64.getDecoder().decode(text)
    }

    /** The server side: its key and certificate. */
    fun serverContext(): SSLContext {
        val keyStore = KeyStore.getInstance("PKCS12")
        keyStore.load(null, null)
        keyStore.setKeyEntry("stubserver", privateKey(), password, arrayOf(certificate))
        val kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm())
        kmf.init(keyStore, password)
        val context = SSLContext.getInstance("TLS")
        context.init(kmf.keyManagers, null, null)
        return context
    }

    /**
     * Makes the JVM's default trust store (which the app's HTTP clients use) hold the stand-in's
     * certificate.
     */
    fun trustInThisJvm() {
        val trustStore = KeyStore.getInstance("PKCS12")
        trustStore.load(null, null)
        trustStore.setCertificateEntry("stubserver", certificate)
        val file = File.createTempFile("stubserver-trust", ".p12")
        file.deleteOnExit()
        FileOutputStream(file).use { trustStore.store(it, password) }
        System.setProperty("javax.net.ssl.trustStore", file.absolutePath)
        System.setProperty("javax.net.ssl.trustStorePassword", String(password))
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12")
    }
}
