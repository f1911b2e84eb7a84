precision mediump float;
// filter9.CompositeArtFilter.OutputFilter: no uniforms and no stated effect, so a pass-through.
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

void main()
{
    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);
}
