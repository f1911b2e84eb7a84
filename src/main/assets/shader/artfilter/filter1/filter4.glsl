precision mediump float;
// shader.ArtFilter4 and sketch.GlslShaderFilter: no uniforms and no stated effect, so a pass-through.
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;

void main()
{
    gl_FragColor = texture2D(inputImageTexture, textureCoordinate);
}
