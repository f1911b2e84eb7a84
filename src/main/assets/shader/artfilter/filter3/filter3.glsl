precision mediump float;
// vintage.ShadeFilter / artgroup.ShadeFilter: shading vignette, corners darkened up to 40%.
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

void main()
{
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    float d = distance(textureCoordinate, vec2(0.5));
    gl_FragColor = vec4(c.rgb * (1.0 - 0.4 * smoothstep(0.3, 0.75, d)), c.a);
}
