precision highp float;
// RadiusSpacingFilter: disc average of the samples within u_Radius (in steps, max 3),
// steps u_Spacing pixels apart; radius ~0 gives the plain input.
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform vec2 u_Size;
uniform float u_Radius;
uniform float u_Spacing;

void main()
{
    vec2 d = u_Spacing / u_Size;
    float r = max(u_Radius, 0.0);
    vec4 sum = vec4(0.0);
    float n = 0.0;
    for (int x = -3; x <= 3; x++) {
        for (int y = -3; y <= 3; y++) {
            vec2 k = vec2(float(x), float(y));
            float w = step(length(k), r);
            sum += w * texture2D(inputImageTexture, textureCoordinate + k * d);
            n += w;
        }
    }
    gl_FragColor = sum / n;
}
