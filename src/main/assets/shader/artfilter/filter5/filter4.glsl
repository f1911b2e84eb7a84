precision mediump float;
// paint.PaintGroupFilter.TextureOverlayFilter (paint texture): overlay blend of the unit-3 bitmap on the input.
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;

void main()
{
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    vec3 t = texture2D(inputImageTexture2, textureCoordinate).rgb;
    vec3 o = mix(2.0 * c.rgb * t, 1.0 - 2.0 * (1.0 - c.rgb) * (1.0 - t), step(0.5, c.rgb));
    gl_FragColor = vec4(o, c.a);
}
