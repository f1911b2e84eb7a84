precision highp float;
// sketch.LookupFilter: 64-level colour LUT on unit 3, then + u_Brightness.
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;
uniform float u_Brightness;

// Standard 512x512 lookup: 8x8 tiles of 64x64, tile index = blue level (0..63).
vec4 lookup(vec4 c) {
    float b = clamp(c.b, 0.0, 1.0) * 63.0;
    vec2 q1 = vec2(mod(floor(b), 8.0), floor(floor(b) / 8.0));
    vec2 q2 = vec2(mod(ceil(b), 8.0), floor(ceil(b) / 8.0));
    vec2 rg = 0.5 / 512.0 + (0.125 - 1.0 / 512.0) * clamp(c.rg, 0.0, 1.0);
    vec4 c1 = texture2D(inputImageTexture2, q1 * 0.125 + rg);
    vec4 c2 = texture2D(inputImageTexture2, q2 * 0.125 + rg);
    return vec4(mix(c1.rgb, c2.rgb, fract(b)), c.a);
}

void main()
{
    vec4 c = lookup(texture2D(inputImageTexture, textureCoordinate));
    gl_FragColor = vec4(clamp(c.rgb + u_Brightness, 0.0, 1.0), c.a);
}
