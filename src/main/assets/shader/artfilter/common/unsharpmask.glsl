precision mediump float;
// UnsharpMaskFilter: 3x3 blur (blur_size steps), then c + (c - blur) * u_Intensity
// where the luminance difference exceeds u_Threshold.
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float u_Intensity;
uniform float u_Threshold;
uniform int blur_size;
const vec3 W = vec3(0.2125, 0.7154, 0.0721);
// No size uniform is set, so one blur step is a nominal 1/1024 of the texture.
const float STEP = 1.0 / 1024.0;

void main()
{
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    vec2 d = vec2(STEP * float(blur_size));
    vec3 blur = vec3(0.0);
    for (int x = -1; x <= 1; x++) {
        for (int y = -1; y <= 1; y++) {
            blur += texture2D(inputImageTexture, textureCoordinate + vec2(float(x), float(y)) * d).rgb;
        }
    }
    blur /= 9.0;
    vec3 diff = c.rgb - blur;
    float mask = step(u_Threshold, abs(dot(diff, W)));
    gl_FragColor = vec4(clamp(c.rgb + diff * u_Intensity * mask, 0.0, 1.0), c.a);
}
