precision mediump float;
// chalk.BitmapBlendFilter: multiplies the input by the chalk bitmap on unit 3.
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;

void main()
{
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    vec4 t = texture2D(inputImageTexture2, textureCoordinate);
    gl_FragColor = vec4(c.rgb * t.rgb, c.a);
}
