precision highp float;
// TwoInputBlurFilter: Gaussian-weighted 5x5 blur over both inputs (main + unit-3 texture),
// taps spaced 0.75*u_Sigma pixels apart (u_Size = output size in pixels).
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform vec2 u_Size;
uniform float u_Sigma;

void main()
{
    vec2 d = 0.75 * u_Sigma / u_Size;
    vec4 sum = vec4(0.0);
    float wsum = 0.0;
    for (int x = -2; x <= 2; x++) {
        for (int y = -2; y <= 2; y++) {
            vec2 k = vec2(float(x), float(y));
            float w = exp(-0.28125 * dot(k, k));
            vec2 uv = textureCoordinate + k * d;
            sum += w * (texture2D(inputImageTexture, uv) + texture2D(inputImageTexture2, uv));
            wsum += 2.0 * w;
        }
    }
    gl_FragColor = sum / wsum;
}
