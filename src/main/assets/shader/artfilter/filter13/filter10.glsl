precision mediump float;
// multipass2.VamvakiFilterGroup.TexelSizeFilter: mild 4-neighbour sharpen, neighbours one texel
// (u_TexelWidth, u_TexelHeight) away.
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float u_TexelWidth;
uniform float u_TexelHeight;

void main()
{
    vec2 tx = vec2(u_TexelWidth, 0.0);
    vec2 ty = vec2(0.0, u_TexelHeight);
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    vec3 n = texture2D(inputImageTexture, textureCoordinate + tx).rgb
           + texture2D(inputImageTexture, textureCoordinate - tx).rgb
           + texture2D(inputImageTexture, textureCoordinate + ty).rgb
           + texture2D(inputImageTexture, textureCoordinate - ty).rgb;
    gl_FragColor = vec4(clamp(c.rgb + (4.0 * c.rgb - n) * 0.25, 0.0, 1.0), c.a);
}
