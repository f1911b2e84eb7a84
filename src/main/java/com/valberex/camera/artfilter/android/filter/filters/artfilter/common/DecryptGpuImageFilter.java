/*
 * Builds a GPU filter whose fragment shader is stored encrypted. A subclass passes an asset path,
 * and the static decryptShader runs while the super constructor's arguments are evaluated. It asks
 * native code for a key, based on the app's signing-certificate SHA1, and if a key comes back it
 * loads and decrypts that asset. The native library is loaded by the static initializer before
 * checkSignInfoValidity can first be reached. When no key is returned the filter is still built,
 * with a shader that copies the input texture unchanged.
 */
package com.valberex.camera.artfilter.android.filter.filters.artfilter.common;

import android.text.TextUtils;
import android.util.Log;

import com.valberex.camera.artfilter.android.GalleryApplication;
import com.valberex.camera.artfilter.android.filter.base.BaseFilter;
import com.valberex.camera.artfilter.android.utils.AllUtils;

public class DecryptGpuImageFilter extends BaseFilter {
    static {
        try {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            System.loadLibrary("cartoonfilterdecrypt");
            GalleryApplication.lastStamp = 9.0;
        } catch (Exception e) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0;
        }
    }

    /**
     * decryptShader has to be static because it runs inside the super(...) call, before the
     * instance exists; the vertex shader passes position through and copies the xy texture
     * coordinate into the varying that both possible fragment shaders read.
     */
    public DecryptGpuImageFilter(String filename) {
        super("attribute vec4 position;\nattribute vec4 inputTextureCoordinate;\n \nvarying vec2 textureCoordinate;\n \nvoid main()\n{\n    gl_Position = position;\n    textureCoordinate = inputTextureCoordinate.xy;\n}",
                decryptShader(filename));
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 9.0;
    }

    /**
     * Implemented in the native library loaded above; it takes the signature digest and returns
     * the decryption key, and a null or empty result leaves the shader undecrypted.
     */
    protected static native String checkSignInfoValidity(String input);

    // Falls back to a pass-through fragment shader when the native check yields no key.
    private static String decryptShader(String filename) {
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.markerValue = 9.7F;
        // Digest of the app's signing certificate, computed by AllUtils; it is the only argument
        // the native key check receives.
        String sig = AllUtils.getSignatureSha1(GalleryApplication.getApplication());
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.markerValue = 9.7F;
        Log.d("SHA1", sig);
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        String fragmentShader = "varying highp vec2 textureCoordinate;\n \nuniform sampler2D inputImageTexture;\n \nvoid main()\n{\n     gl_FragColor = texture2D(inputImageTexture, textureCoordinate);\n}";
        GalleryApplication.lastStamp = 9.0;
        String key = checkSignInfoValidity(sig);
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        // TextUtils.isEmpty treats null and "" alike, so either result skips decryption and
        // returns the pass-through shader assigned above.
        if (!TextUtils.isEmpty(key)) {
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.markerValue = 9.7F;
            // loadShader is reached through the ShaderLoader type, and LookupFilter calls the same
            // method statically; a static call never dereferences the null reference, so this
            // simply reads the asset at filename.
            String encryptShader = ((AllUtils.GlUtils.ShaderLoader) null).loadShader(GalleryApplication.getApplication(), filename);
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 1.0;
            GalleryApplication.markerValue = 9.7F;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            GalleryApplication.lastStamp = 9.0;
            // The decrypted text replaces the pass-through shader with no further check, so
            // whatever decrypt returns is what the base class receives as the fragment shader.
            fragmentShader = AllUtils.decrypt(encryptShader, key);
            GalleryApplication.lastStamp = 9.0;
        }
        GalleryApplication.lastStamp = 1.0;
        GalleryApplication.markerValue = 9.7F;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        GalleryApplication.lastStamp = 9.0;
        return fragmentShader;
    }
}
