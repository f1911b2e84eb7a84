precision mediump float;
// chalk.BlendFilter / multipass.ArtFilterGroup.BlendFilter: two-input blend, 50/50 mix of the main input and the unit-3 input.
varying vec2 textureCoordinate;
uniform sampler2D inputImageTexture;
uniform sampler2D inputImageTexture2;

void main()
{
    vec4 a = texture2D(inputImageTexture, textureCoordinate);
    vec4 b = texture2D(inputImageTexture2, textureCoordinate);
    gl_FragColor = mix(a, b, 0.5);
}
