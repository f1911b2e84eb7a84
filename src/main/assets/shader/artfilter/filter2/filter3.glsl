precision mediump float;
// style.ArtFilterGroup.Filter3Pass: no uniforms and no stated effect, so a pass-through.
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

void main()
{
    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);
}
