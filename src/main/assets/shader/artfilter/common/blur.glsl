#ifdef GL_FRAGMENT_PRECISION_HIGH
precision highp float;
#else
precision mediump float;
#endif

// Single-pass blur of inputImageTexture over a 5x5 grid of taps (BlurFilter).
// u_TexelStep: distance between taps in texture coordinates (spacing / output size).
// u_Falloff: 1 / the BlurFilter's first argument; a tap d steps away weighs exp(dot(d, d) * u_Falloff).
// -Infinity (first argument -0.0) leaves only the centre tap, so the pass copies its input.
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 u_TexelStep;
uniform float u_Falloff;

void main()
{
    vec4 sum = texture2D(inputImageTexture, textureCoordinate);
    float total = 1.0;
    for (int x = -2; x <= 2; x++) {
        for (int y = -2; y <= 2; y++) {
            vec2 d = vec2(float(x), float(y));
            float r2 = dot(d, d);
            if (r2 > 0.0) {
                float w = exp(r2 * u_Falloff);
                sum += texture2D(inputImageTexture, textureCoordinate + d * u_TexelStep) * w;
                total += w;
            }
        }
    }
    gl_FragColor = sum / total;
}
