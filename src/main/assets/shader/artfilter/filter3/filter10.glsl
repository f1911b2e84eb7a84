precision mediump float;
// vintage.SoftGlowFilter: soft glow, the squared colour (highlights) screened over the input at 30%.
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

void main()
{
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    vec3 glow = c.rgb * c.rgb * 0.3;
    gl_FragColor = vec4(1.0 - (1.0 - c.rgb) * (1.0 - glow), c.a);
}
