/*
 * Builds and starts a request queue backed by a disk cache under the app cache directory and a
 * network layer over an HTTP stack. When no stack is given, one is chosen: on API 16 to 19, a
 * stack whose sockets come from TlsSocketFactory. Otherwise, or if that setup fails, the default
 * UrlConnectionStack is used. TlsSocketFactory wraps the default TLS socket factory and limits
 * every SSL socket it returns to TLS 1.1 and 1.2.
 */
package com.kakao.adfit.networktools;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.security.ProviderInstaller;
import com.kakao.adfit.common.ContextHolder;
import com.kakao.adfit.network.RequestQueue;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public class Volley {
    public static RequestQueue newRequestQueue(Context context, HttpStack stack)
    {
        File cacheDir = new File(context.getCacheDir(), "com.kakao.adfit.cache");

        // On API 16-19, update the security provider and use a socket factory with TLS 1.1/1.2 enabled
        if((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) && (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT)) {
            try {
                // A caller-supplied stack is kept, but the provider is still installed on these
                // releases.
                ProviderInstaller.installIfNeeded(context);
                if (stack==null) {
                    stack = new UrlConnectionStack(null, new TlsSocketFactory());
                }

            } catch (Exception ex) {
                // If provider installation or the TLS factory throws, the stack stays null here
                // and the default stack is chosen below.
                ex.printStackTrace();
            }
        }

        if (stack==null) {
            stack = new UrlConnectionStack();
        }

        // The shared context holder is initialised before the network is built from the same
        // context.
        ContextHolder.INSTANCE.init(context);

        BasicNetwork network = new BasicNetwork(context, stack);


        RequestQueue queue = new RequestQueue(new DiskCache(cacheDir), network);
        // The queue is started before it is returned, so callers can add requests to it at once.
        queue.start();

        return queue;
    }


    public static class TlsSocketFactory extends SSLSocketFactory {
        private SSLSocketFactory delegate;

        public TlsSocketFactory() throws KeyManagementException, NoSuchAlgorithmException {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null arguments select the default key managers, trust managers and random source.
            sslContext.init(null, null, null);
            delegate = sslContext.getSocketFactory();
        }

        private Socket enableTls(Socket socket) {
            // Sockets that are not SSL sockets are returned unchanged. An SSL socket gets only TLS
            // 1.1 and 1.2 enabled, replacing its defaults.
            if (socket != null && (socket instanceof SSLSocket)) {
                ((SSLSocket)socket).setEnabledProtocols(new String[] {"TLSv1.1", "TLSv1.2"});
            }
            return socket;
        }

        @Override
        public Socket createSocket() throws IOException {
            // Every overload creates the socket through the delegate and then applies enableTls,
            // so no SSL socket leaves this factory with other protocols enabled.
            return enableTls(this.delegate.createSocket());
        }

        @Override
        public String[] getDefaultCipherSuites() {
            return delegate.getDefaultCipherSuites();
        }

        @Override
        public String[] getSupportedCipherSuites() {
            return delegate.getSupportedCipherSuites();
        }

        @Override
        public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
            return enableTls(delegate.createSocket(socket, host, port, autoClose));
        }

        @Override
        public Socket createSocket(String host, int port) throws IOException {
            return enableTls(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
            return enableTls(delegate.createSocket(host, port, localHost, localPort));
        }

        @Override
        public Socket createSocket(InetAddress host, int port) throws IOException {
            return enableTls(delegate.createSocket(host, port));
        }

        @Override
        public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
            return enableTls(delegate.createSocket(address, port, localAddress, localPort));
        }
    }

    public static RequestQueue newRequestQueue(Context context)
    {
        // Equivalent to passing a null stack, so the version-dependent choice of stack applies.
        return newRequestQueue(context, null);
    }
}
