precision mediump float;
// artgroup.BrightnessFilter: adds u_Brightness.
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform float u_Brightness;

void main()
{
    vec4 c = texture2D(inputImageTexture, textureCoordinate);
    gl_FragColor = vec4(clamp(c.rgb + u_Brightness, 0.0, 1.0), c.a);
}
